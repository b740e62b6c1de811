package com.jalsatix.karnatakpolice.e;

/**
 * A pager page that reloads itself when it is shown.
 */
public interface Refreshable {

    void refresh();
}
