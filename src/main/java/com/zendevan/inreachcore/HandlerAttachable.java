/*
 * Lets an object be handed an Android Handler through a single setter.
 */
package com.zendevan.inreachcore;

import android.os.Handler;

public interface HandlerAttachable
{
   void setHandler(Handler handler);
}
