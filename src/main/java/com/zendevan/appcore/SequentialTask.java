/*
 * AsyncTask that runs the Step objects passed to execute() one after another on its background
 * thread. It stops at the first step that returns false or throws. The Boolean outcome, tagged
 * with the task's id, reaches the complete listener through onPostExecute on the main thread.
 */
package com.zendevan.appcore;

import android.os.AsyncTask;

public class SequentialTask extends AsyncTask
{
    public interface Step
    {
        public boolean run();
    }

    public interface OnCompleteListener
    {
        public void onComplete(int id, boolean status);
    }

    private int m_id;
    private OnCompleteListener m_completeListener = null;

    public SequentialTask( int id )
    {
        m_id = id;
    }

    public Boolean runSteps( Step... steps )
    {
        for( Step step : steps )
        {
            boolean status;
            try
            {
                status = step.run();
                if( !status )
                {
                    // A failed step skips all remaining steps.
                    return Boolean.FALSE;
                }
            }
            catch( Exception e )
            {
                e.printStackTrace();
                // An exception counts as failure; it is printed, not rethrown.
                return Boolean.FALSE;
            }
        }

        return Boolean.TRUE;
    }

    @Override
    public Object doInBackground( Object[] params )
    {
        // Copies params into a Step array. A param that is not a Step makes copyOf throw
        // ArrayStoreException outside the try in runSteps. No params yields TRUE.
        return runSteps( java.util.Arrays.copyOf( params, params.length, Step[].class ) );
    }

    public void deliverResult( Boolean status )
    {
        // With no listener set, the result is dropped, so set the listener before the task
        // finishes.
        if( m_completeListener != null )
        {
            m_completeListener.onComplete( m_id, status );
        }
    }

    @Override
    public void onPostExecute( Object status )
    {
        deliverResult( (Boolean)status );
    }


    public void setCompleteListener( OnCompleteListener completeListener )
    {
        m_completeListener = completeListener;
    }
}
