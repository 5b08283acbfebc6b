/*
 * Compose content that builds a column whose modifier uses R.dimen.default_margin. Inside it is
 * one text from R.string.onboarding_helper_text, with a modifier using the same margin,
 * TypographySizes paragraph 1 style and an alignment from TextAlign.Companion. invoke adapts the
 * generic two-argument call by casting to Composer and an int, and returns Unit.
 */
package com.zendevan.components.presets;

import com.zendevan.earthmate.R;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.ColumnScopeInstance;
import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.material.TextKt;
import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.SkippableUpdater;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.LayoutKt;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.platform.CompositionLocalsKt;
import androidx.compose.ui.platform.ViewConfiguration;
import androidx.compose.ui.text.style.TextAlign;
import androidx.compose.ui.unit.LayoutDirection;

import com.zendevan.components.util.TypographySizes;

import functions.Function0;
import functions.Function2;
import functions.Function3;

import kotlin.Unit;

import resources.DimenRes;
import resources.StringResources;

import app.units.Density;

public final class EditCheckinsContentLambda implements Function2 {
    public static final EditCheckinsContentLambda INSTANCE = new EditCheckinsContentLambda();

    public final void Content(Composer composer, int changed) {
        // The early return needs the low two bits of changed to equal binary 10 and composer.s()
        // to be true. For example, changed 6 gives 6 & 3 = 2 and qualifies, while changed 7 gives
        // 3 and falls through.
        if ((changed & 3) == 2 && composer.s()) {
            composer.A();
            return;
        }
        // The integer key matches the one passed to composableLambdaInstance in
        // EditCheckinsComposableSingletons; the closing ComposerKt.W() call at the end sits behind
        // the same kind of guard.
        if (ComposerKt.M()) {
            ComposerKt.X(-1343657802, changed, -1, "com.zendevan.components.presets.ComposableSingletons$EditCheckinsActivityKt.lambda-1.<anonymous> (EditCheckinsActivity.kt:493)");
        }
        Modifier modifier = PaddingKt.k(Modifier.Companion, 0.0f, DimenRes.a(R.dimen.default_margin, composer, 6), 1, null);
        composer.e(-483455358);
        MeasurePolicy measurePolicy = ColumnKt.a(Arrangement.INSTANCE.g(), Alignment.Companion.e(), composer, 0);
        composer.e(-1323940314);
        // These three values are read from the composer and passed, with measurePolicy, to the
        // Updater.c calls below.
        Density density = (Density) composer.B(CompositionLocalsKt.d());
        LayoutDirection layoutDirection = (LayoutDirection) composer.B(CompositionLocalsKt.g());
        ViewConfiguration viewConfiguration = (ViewConfiguration) composer.B(CompositionLocalsKt.i());
        ComposeUiNode.Companion companion = ComposeUiNode.Companion;
        Function0 factory = companion.a();
        Function3 materializerOf = LayoutKt.b(modifier);
        if (composer.v() == null) {
            ComposablesKt.c();
        }
        composer.r();
        if (composer.m()) {
            composer.t(factory);
        } else {
            composer.G();
        }
        composer.u();
        Composer nodeComposer = Updater.a(composer);
        Updater.c(nodeComposer, measurePolicy, companion.d());
        Updater.c(nodeComposer, density, companion.b());
        Updater.c(nodeComposer, layoutDirection, companion.c());
        Updater.c(nodeComposer, viewConfiguration, companion.f());
        composer.h();
        materializerOf.N(SkippableUpdater.a(SkippableUpdater.b(composer)), composer, 0);
        composer.e(2058660585);
        ColumnScopeInstance columnScope = ColumnScopeInstance.INSTANCE;
        // Most text arguments are zero, null or false; the inputs that matter are the helper
        // string, the margin modifier, the paragraph-1 style and the alignment.
        TextKt.b(StringResources.a(R.string.onboarding_helper_text, composer, 6), PaddingKt.k(Modifier.Companion, DimenRes.a(R.dimen.default_margin, composer, 6), 0.0f, 2, null), 0L, TypographySizes.INSTANCE.getParagraph1(), null, null, null, 0L, null, TextAlign.g(TextAlign.Companion.a()), 0L, 0, false, 0, 0, null, null, composer, 3072, 0, 130548);
        composer.M();
        composer.N();
        composer.M();
        composer.M();
        if (ComposerKt.M()) {
            ComposerKt.W();
        }
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        Content((Composer) obj, ((Number) obj2).intValue());
        return Unit.INSTANCE;
    }
}
