/*
 * Holds three Compose lambdas built once in the static initializer, each wrapping a singleton
 * Function2 whose body resolves resources or renders content through the passed Composer. One body
 * fetches the cloud_storage_title string, one fetches the ic_error drawable with the dontshow
 * string, and one renders CloudStorageView with a freshly built CloudStorageViewModel. Callers
 * reach the first two through the getters or the public static fields, and invoke adapts the
 * untyped Function2 call to each typed Content method.
 */
package com.zendevan.earthmate.sync.cloudstorage;

import androidx.compose.material.IconKt;
import androidx.compose.material.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import com.zendevan.earthmate.R;

import functions.Function2;

import kotlin.Unit;

import resources.DrawableRes;
import resources.StringResources;

public final class CloudStorageComposables {
    public static final CloudStorageComposables INSTANCE = new CloudStorageComposables();
    /**
     * Assigned only in the static block below, but being public and non-final it can be replaced
     * by any code.
     */
    public static Function2<Composer, Integer, Unit> lambda1;
    public static Function2<Composer, Integer, Unit> lambda2;
    public static Function2<Composer, Integer, Unit> lambda3;

    public final Function2<Composer, Integer, Unit> getLambda1() {
        return lambda1;
    }

    public final Function2<Composer, Integer, Unit> getLambda2() {
        return lambda2;
    }


    public static final class IconComposable implements Function2 {
        public static final IconComposable INSTANCE = new IconComposable();

        public void Content(Composer composer, int $changed) {
            // Reads the low two bits of $changed. For $changed = 6, 6 & 3 = 2, so when
            // composer.s() also returns true the body is skipped and only composer.A() runs. Any
            // other bit pattern always runs the body.
            if (($changed & 3) == 2 && composer.s()) {
                composer.A();
            } else {
                // M() is tested before X and again before W, so the two calls run together or not
                // at all. The key passed to X matches the one this singleton is registered with in
                // the static block.
                if (ComposerKt.M()) {
                    ComposerKt.X(587816696, $changed, -1, "com.zendevan.earthmate.sync.cloudstorage.ComposableSingletons$CloudStorageViewKt.lambda-2.<anonymous> (CloudStorageView.kt:45)");
                }
                IconKt.a(DrawableRes.getDrawable(R.drawable.ic_error, composer, 6), StringResources.getString(R.string.dontshow, composer, 6), null, 0L, composer, 0, 12);
                if (ComposerKt.M()) {
                    ComposerKt.W();
                }
            }
        }

        /**
         * Unboxes the second argument through Number, so any numeric box works, but a first
         * argument that is not a Composer throws ClassCastException. Unit.INSTANCE is returned
         * because Function2 must yield a value.
         */
        @Override
        public Object invoke(Object composer, Object changed) {
            Content((Composer) composer, ((Number) changed).intValue());
            return Unit.INSTANCE;
        }
    }


    public static final class SyncPreviewComposable implements Function2 {
        public static final SyncPreviewComposable INSTANCE = new SyncPreviewComposable();

        public void Content(Composer composer, int $changed) {
            if (($changed & 3) == 2 && composer.s()) {
                composer.A();
            } else {
                if (ComposerKt.M()) {
                    ComposerKt.X(1176744320, $changed, -1, "com.zendevan.earthmate.sync.cloudstorage.ComposableSingletons$CloudStorageViewKt.lambda-3.<anonymous> (CloudStorageView.kt:112)");
                }
                // A new CloudStorageViewModel is constructed each time this body runs rather than
                // being passed in.
                CloudStorageViewKt.CloudStorageView(new CloudStorageViewModel(), composer, 0);
                if (ComposerKt.M()) {
                    ComposerKt.W();
                }
            }
        }

        @Override
        public Object invoke(Object composer, Object changed) {
            Content((Composer) composer, ((Number) changed).intValue());
            return Unit.INSTANCE;
        }
    }


    public static final class TitleTextComposable implements Function2 {
        public static final TitleTextComposable INSTANCE = new TitleTextComposable();

        public void Content(Composer composer, int $changed) {
            if (($changed & 3) == 2 && composer.s()) {
                composer.A();
            } else {
                if (ComposerKt.M()) {
                    ComposerKt.X(-621496010, $changed, -1, "com.zendevan.earthmate.sync.cloudstorage.ComposableSingletons$CloudStorageViewKt.lambda-1.<anonymous> (CloudStorageView.kt:41)");
                }
                // Only the resolved title string and the composer are supplied; the remaining
                // positional arguments are null, zero or false.
                TextKt.b(StringResources.getString(R.string.cloud_storage_title, composer, 6), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                if (ComposerKt.M()) {
                    ComposerKt.W();
                }
            }
        }

        @Override
        public Object invoke(Object composer, Object changed) {
            Content((Composer) composer, ((Number) changed).intValue());
            return Unit.INSTANCE;
        }
    }

    static {
        // Each inner INSTANCE is loaded when it is first named here, so the three singletons exist
        // before their wrappers. Each wrapper gets the same key its body passes to ComposerKt.X,
        // with false as the second argument.
        lambda1 = ComposableLambdaKt.composableLambdaInstance(-621496010, false, TitleTextComposable.INSTANCE);
        lambda2 = ComposableLambdaKt.composableLambdaInstance(587816696, false, IconComposable.INSTANCE);
        lambda3 = ComposableLambdaKt.composableLambdaInstance(1176744320, false, SyncPreviewComposable.INSTANCE);
    }
}
