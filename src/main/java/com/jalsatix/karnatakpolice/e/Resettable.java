package com.jalsatix.karnatakpolice.e;

/**
 * Told when the list of added articles has changed.
 */
public interface Resettable {

    void reset();
}
