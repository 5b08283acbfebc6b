/*
 * An accessibility delegate that replaces a view's node description with a fixed string given at
 * construction. Each time the node is initialized it also reports the host's concrete class name
 * and clears the host's state description.
 */
package com.zendevan.components.util;

import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public class ContentDescriptionDelegate extends AccessibilityDelegateCompat
{
    private final String contentDescription;

    public ContentDescriptionDelegate(String contentDescription)
    {
        this.contentDescription = contentDescription;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info)
    {
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.setContentDescription(contentDescription);
        info.setClassName(host.getClass().getName());
        ViewCompat.setStateDescription(host, "");
    }
}
