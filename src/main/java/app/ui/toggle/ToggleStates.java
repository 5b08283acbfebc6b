/*
 * Maps a selection boolean to Compose's ToggleableState: true gives On and false gives Off, so
 * Indeterminate is never produced.
 */
package app.ui.toggle;

import androidx.compose.ui.state.ToggleableState;

public abstract class ToggleStates
{
    public static final ToggleableState toToggleableState(boolean selected)
    {
        return selected
                ? ToggleableState.On
                : ToggleableState.Off;
    }
}
