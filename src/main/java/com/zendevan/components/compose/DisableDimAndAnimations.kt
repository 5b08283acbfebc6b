package com.zendevan.components.compose

import android.view.Window

//Disable default dim effect and animations
fun DisableDimAndAnimations(dialogWindow: Window?) = {
    dialogWindow?.setDimAmount(0f)
    dialogWindow?.setWindowAnimations(-1)
    Unit
}
