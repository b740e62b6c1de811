package com.jalsatix.karnatakpolice.e;

import com.jalsatix.karnatakpolice.f.Complaint;

/**
 * Row actions of the lost-report list.
 */
public interface RecordListener {

    /** The row's articles are to be marked as found. */
    void onMarkFound(Complaint record);

    /** The row's report is to be viewed. */
    void onViewReport(Complaint record);

    /** The filter left no rows. */
    void onRefresh();
}
