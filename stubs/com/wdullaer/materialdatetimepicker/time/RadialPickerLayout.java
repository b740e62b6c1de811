package com.wdullaer.materialdatetimepicker.time;

/**
 * Stand-in for the material time picker's dial view. The platform's TimePicker does the picking,
 * so no dial exists and listeners receive null for it.
 */
public class RadialPickerLayout {
}
