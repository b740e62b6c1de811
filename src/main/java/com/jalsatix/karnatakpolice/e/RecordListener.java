package com.jalsatix.karnatakpolice.e;

import com.jalsatix.karnatakpolice.f.Complaint;

/**
 * Row actions of the lost-report list.
 */
public interface RecordListener {

    /** The row's articles are to be marked as found. */
    void onRecordSelected(Complaint record);

    /** The row's report is to be viewed. */
    void onRecordRemoved(Complaint record);

    /** The filter left no rows. */
    void onRefresh();
}
