package com.zendevan.components.myinreach

/**
 * Each option is a singleton object, so instances compare by identity and a when over them can be
 * exhaustive.
 */
sealed class PlanDetailsClick {
    object PlanDetailsClickOptionA : PlanDetailsClick()
    object PlanDetailsClickOptionB : PlanDetailsClick()
    object PlanDetailsClickOptionC : PlanDetailsClick()
    object PlanDetailsClickOptionD : PlanDetailsClick()
    object PlanDetailsClickOptionE : PlanDetailsClick()
    object PlanDetailsClickOptionF : PlanDetailsClick()
    object PlanDetailsClickOptionG : PlanDetailsClick()
    object PlanDetailsClickOptionH : PlanDetailsClick()
    object PlanDetailsClickOptionI : PlanDetailsClick()
    object PlanDetailsClickOptionJ : PlanDetailsClick()
    object PlanDetailsClickOptionK : PlanDetailsClick()
}
