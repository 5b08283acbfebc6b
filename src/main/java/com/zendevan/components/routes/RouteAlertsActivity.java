/*
 * Shows a non-cancelable alert dialog about the followed route as soon as the activity is created,
 * and closes the activity once the user picks an action. The intent's extras choose the message: a
 * finish name is put into the text unless the type is a planned route. The continue button only
 * closes the dialog and the activity, while the stop button first calls the injected route
 * manager's stopRoute.
 */
package com.zendevan.components.routes;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import javax.inject.Inject;

import com.zendevan.datacore.routes.IRouteFollower.RouteObjectType;
import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.earthmate.R;

public class RouteAlertsActivity extends AppCompatActivity
{
    /**
     * Filled by the application component in onCreate before the dialog is built, so it is set by
     * the time the stop button can be pressed.
     */
    @Inject
    RouteManager m_routeManager;

    /**
     * Retrieve the RouteObjectType for the given intent.
     * This call will always return a valid RouteObjectType.
     * @param intent Intent This Activity was invoked with.
     * @return The RouteObjectType associated with the intent.
     */
    public static RouteObjectType getRouteObjectType(Intent intent)
    {
        int routeObjectTypeValue = -1;
        if (intent != null)
        {
            routeObjectTypeValue = intent.getIntExtra("routeObjectType", -1);
        }

        // The extra holds an enum ordinal; a missing intent or extra leaves -1, and with N types
        // any value outside 0 to N-1 becomes Unknown, so values such as -1 or N never index the
        // array.
        if (routeObjectTypeValue < 0 || routeObjectTypeValue >= RouteObjectType.values().length)
        {
            return RouteObjectType.Unknown;
        }

        return RouteObjectType.values()[routeObjectTypeValue];
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        ((ZendeVanApplication) getApplication()).getApplicationComponent().inject(this);

        final Intent intent = getIntent();
        String routeFinishName = null;
        if (intent != null)
        {
            routeFinishName = intent.getStringExtra("routeFinishName");
        }

        RouteObjectType routeObjectType = getRouteObjectType(intent);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.route_alert_title));
        builder.setCancelable(false); // The user must choose an action; back does not dismiss the dialog.
        builder.setPositiveButton(getString(R.string.continue_route), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                finish();
            }
        });
        builder.setNegativeButton(getString(R.string.stop_route), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // The route is stopped before the dialog closes, so the activity finishes only
                // after the manager has been told.
                m_routeManager.stopRoute();

                dialog.dismiss();
                finish();
            }
        });

        // Append the route finish name unless the route is a planned route.
        boolean appendRoutFinishedName = (RouteObjectType.PlannedRoute != routeObjectType) &&
                (routeFinishName != null);

        // A planned route, or an intent without a finish name, gets the generic message with no
        // name filled in.
        if (appendRoutFinishedName)
        {
            builder.setMessage(getString(R.string.route_alert_message_with_object, routeFinishName));
        }
        else
        {
            builder.setMessage(R.string.route_alert_message);
        }

        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
