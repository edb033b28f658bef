// Stand-in for the stepstone stepper's Step: a step fragment the StepperLayout asks before moving on.
package com.stepstone.stepper;

public interface Step {
    VerificationError verifyStep();

    void onSelected();

    void onError(VerificationError error);
}
