package com.zendevan.components.compass;

import statemachine.CompassInputs;
import statemachine.StateMachineState;

/**
 * Picks the heading source from the inputs. A current course always wins, then the digital
 * compass, and a state is kept when neither is available.
 */
public enum CompassDataSourceStateMachine$State implements StateMachineState {
   NoData {
      @Override
      public CompassDataSourceStateMachine$State nextState(CompassInputs inputs) {
         CompassDataSourceStateMachine$State next;
         if(inputs.hasCurrentCourse()) {
            next = CompassDataSourceStateMachine$State.CurrentCourse;
         } else if(inputs.hasDigitalCompass()) {
            next = DigitalCompass;
         } else {
            // NoData never moves to OldCourse. Only a current course or a digital compass can
            // leave it.
            next = this;
         }

         return next;
      }
   },
   CurrentCourse {
      @Override
      public CompassDataSourceStateMachine$State nextState(CompassInputs inputs) {
         CompassDataSourceStateMachine$State next;
         if(!inputs.hasCurrentCourse()) {
            if(inputs.hasDigitalCompass()) {
               next = DigitalCompass;
            } else {
               // Losing the current course with no compass falls back to OldCourse without
               // checking hasOldCourse.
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
      public CompassDataSourceStateMachine$State nextState(CompassInputs inputs) {
         CompassDataSourceStateMachine$State next;
         if(inputs.hasCurrentCourse()) {
            next = CompassDataSourceStateMachine$State.CurrentCourse;
         } else if(!inputs.hasDigitalCompass()) {
            // Only this branch checks hasOldCourse. Without an old course, it drops to NoData.
            if(inputs.hasOldCourse()) {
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
      public CompassDataSourceStateMachine$State nextState(CompassInputs inputs) {
         CompassDataSourceStateMachine$State next;
         if(inputs.hasCurrentCourse()) {
            next = CompassDataSourceStateMachine$State.CurrentCourse;
         } else if(inputs.hasDigitalCompass()) {
            next = DigitalCompass;
         } else {
            // OldCourse never returns to NoData, so the last course stays in use until a better
            // source appears.
            next = this;
         }

         return next;
      }
   };
}
