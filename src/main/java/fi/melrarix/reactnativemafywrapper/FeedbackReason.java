/*
 * Maps feedback reasons one to one onto the library's Reason; toReason gives the library value.
 */
package fi.melrarix.reactnativemafywrapper;

import fi.melrarix.mafywrapper.Reason;

enum FeedbackReason {
    NotUnderstood(Reason.NotUnderstood),
    FoundError(Reason.FoundError),
    MoreSteps(Reason.MoreSteps),
    UnclearExplanation(Reason.UnclearExplanation);

    private final Reason value;

    FeedbackReason(Reason value) {
        this.value = value;
    }

    public Reason toReason() {
        return this.value;
    }

    @Override
    public String toString() {
        // Gives names such as FeedbackReasonFoundError.
        return this.getClass().getSimpleName() + super.toString();
    }
}
