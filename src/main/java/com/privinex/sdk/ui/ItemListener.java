package com.privinex.sdk.ui;

/**
 * Steps through the profile questionnaire: onItemSelected moves on from the screen at the given
 * index, onItemError goes back from it. The other names are the same two steps.
 */
public interface ItemListener {
    void onItemSelected(int index);
    void onItemError(int index);

    default void nextQuestion(int index) {
        onItemSelected(index);
    }

    default void onNext(int index) {
        onItemSelected(index);
    }

    default void onContinue(int index) {
        onItemSelected(index);
    }

    default void previousQuestion(int index) {
        onItemError(index);
    }

    default void onPrevious(int index) {
        onItemError(index);
    }

    default void onBack(int index) {
        onItemError(index);
    }
}
