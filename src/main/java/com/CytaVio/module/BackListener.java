package com.CytaVio.module;

/**
 * A host that passes Back on to the fragment shown last.
 */
public interface BackListener {
    /**
     * BackBaseFragment.onResume calls this, and the latest call wins.
     */
    void setFragment(BackBaseFragment backBaseFragment);
}
