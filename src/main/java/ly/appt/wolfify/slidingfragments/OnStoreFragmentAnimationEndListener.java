package ly.appt.wolfify.slidingfragments;

/**
 * Callback that indicates the store fragment's slide in animation has completed.
 */
public interface OnStoreFragmentAnimationEndListener {
    /**
     * Called at the end of StoreFragment's enter animation. Exit animations never call it.
     */
    void onAnimationEnd();
}
