/*
 * Chooses the heading source for the compass screen from one CompassSensorInput reading at a time.
 * Each State constant's transition returns the next state and changes nothing, so whoever calls it
 * must keep the current state and replace it with the result. From every state, a reliable course
 * goes to CurrentCourse. Otherwise, a stale reading goes to DigitalCompass.
 */
package com.zendevan.components.compass;

/**
 * The heading source of the compass screen. A current course comes from the GPS speed
 * (CompassSensorInput.isReliable), the digital compass from the sensors' accuracy (isStale) and an
 * old course from any earlier moving fix (isAvailable).
 */
public final class CompassDataSourceStateMachine {

    private CompassDataSourceStateMachine() {
    }

    public enum State implements CompassStateTransition {
       NoData {
          @Override
          public State transition(CompassSensorInput inputs) {
             State next;
             if(inputs.isReliable()) {
                next = State.CurrentCourse;
             } else if(inputs.isStale()) {
                next = DigitalCompass;
             } else {
                next = this;
             }

             return next;
          }
       },
       CurrentCourse {
          @Override
          public State transition(CompassSensorInput inputs) {
             State next;
             if(!inputs.isReliable()) {
                if(inputs.isStale()) {
                   next = DigitalCompass;
                } else {
                   // Losing the course while the compass is not stale goes to OldCourse here
                   // without checking isAvailable.
                   next = OldCourse;
                }
             } else {
                next = this;
             }

             return next;
          }
       },
       DigitalCompass {
          @Override
          public State transition(CompassSensorInput inputs) {
             State next;
             if(inputs.isReliable()) {
                next = State.CurrentCourse;
             } else if(!inputs.isStale()) {
                // This is the only place isAvailable is read. For example, if the reading is not
                // reliable, not stale and not available, the state falls from DigitalCompass to
                // NoData.
                if(inputs.isAvailable()) {
                   next = OldCourse;
                } else {
                   next = NoData;
                }
             } else {
                next = this;
             }

             return next;
          }
       },
       OldCourse {
          @Override
          public State transition(CompassSensorInput inputs) {
             State next;
             if(inputs.isReliable()) {
                next = State.CurrentCourse;
             } else if(inputs.isStale()) {
                next = DigitalCompass;
             } else {
                next = this;
             }

             return next;
          }
       };
    }
}
