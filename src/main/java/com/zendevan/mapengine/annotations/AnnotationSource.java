package com.zendevan.mapengine.annotations;

import android.content.Context;
import android.os.AsyncTask;

import java.util.Collection;

/**
 * Makes it easy to provide {@link MapAnnotation}s sourced from a database.
 * This class maintains a reference to a {@link AnnotationOverlayController}
 * which is passed to
 * {@link #applyAnnotations(Collection, AnnotationOverlayController)}.
 *
 * The usage pattern is implement the lifecycle methods {@link #onPrepare()}
 * and {@link #onRelease()} to open and close database resources.  Have the
 * {@link #loadAnnotations()} method fetch data, and translate it to
 * {@link MapAnnotation}s .
 *
 * @see LocationAnnotationController#setDbAnnotationSources(AnnotationSource...)
 * @see LocationAnnotationController#startAnnotationSources()
 * @see LocationAnnotationController#stopAnnotationSources()
 */
public abstract class AnnotationSource {

	protected final Context m_appContext;
	/**
	 * Stays null until setAnnotationController, and is passed as is to applyAnnotations.
	 */
	private AnnotationOverlayController m_annotationController;

	private RefreshTask m_refreshTask;

	/**
	 * Pass in the application's context.
	 *
	 * @param context This cannot be null. The provided one is converted
	 * into the "application context" and a reference to the provided one is not
	 * maintained.
	 */
	public AnnotationSource(final Context context) {
		// Only the application context is kept, so the passed Context is not retained.
		m_appContext = context.getApplicationContext();
	}

	/**
	 * Ignore any pending asynchronous load that may be in progress. If the load
	 * has already completed, then cancel has no effect.
	 */
	public final void cancelRefresh() {
		if (m_refreshTask != null) {
			// With AsyncTask, a cancelled task runs onCancelled instead of onPostExecute, so its
			// results are never applied. Passing true may interrupt the worker thread.
			m_refreshTask.cancel(true);
		}
	}

	/**
	 * Ignore any pending asynchronous load that may be in progress,
	 * and then start a new asynchronous load of the data.
	 */
	public final void startRefresh() {
		// Cancelling first means only the newest load can deliver results.
		cancelRefresh();
		m_refreshTask = new RefreshTask();
		// AsyncTask requires execute on the main thread.
		m_refreshTask.execute();
	}

	/**
	 * Install an instance of the {@link AnnotationOverlayController} for this
	 * {@link AnnotationSource} to populate.
	 *
	 * @param allegedOwner The instance of a {@link AnnotationOverlayController}
	 * to populate with {@link MapAnnotation}s.
	 */
	public void setAnnotationController(AnnotationOverlayController allegedOwner) {
		m_annotationController = allegedOwner;
	}

	/**
	 * Subclasses implement this to prepare to load data.
	 * This is invoked by {@link #refresh()}.
	 */
	public abstract void onPrepare();

	/**
	 * Loads the annotations.
	 * This method is executed in a background thread.
	 *
	 * @return a Collection of {@link MapAnnotation}s.
	 */
	public abstract Collection loadAnnotations();

	/**
	 * This is invoked on the main thread with the loaded annotations.
	 *
	 * @param annotations A result returned from {@link #loadAnnotations()}
	 * @param callerController the owner of the annotation source.
	 */
	public abstract void applyAnnotations(final Collection annotations,
			AnnotationOverlayController callerController);

	/**
	 * Subclasses implement this to release any data or resources they've allocated.
	 * This is invoked by {@link #stop()}.
	 */
	public abstract void onRelease();

	/**
	 * Release data and associated resources, and cancel any pending load.
	 */
	public final void stop() {
		// Releases resources and then drops any pending load.
		onRelease() ;
		cancelRefresh()	;
	}

	/**
	 * Prepare the source and start a new asynchronous load of the data.
	 */
	public final void refresh() {
		// Resources are opened before the worker calls loadAnnotations.
		onPrepare();
		startRefresh();
	}

	/**
	 * Inner (non-static) class, so it calls the enclosing source's load and apply methods and uses
	 * its controller.
	 */
	public class RefreshTask extends AsyncTask<Void, Void, Collection> {

		@Override
		protected Collection doInBackground(Void... params) {
			// Runs on the worker thread.
			return loadInBackground(params);
		}

		@Override
		@SuppressWarnings("unchecked")
		protected void onPostExecute(final Collection annotations) {
			// Runs on the main thread, and only if the task was not cancelled.
			deliverResult(annotations);
		}

		/**
		 * Called on a worker thread to perform the actual load and to return
		 * the result of the load operation.
		 */
		public Collection loadInBackground(Void... params) {
			return loadAnnotations();
		}

		/**
		 * Passes the result of the load to {@link #applyAnnotations}.
		 *
		 * @param annotations the result of the load
		 */
		public void deliverResult(final Collection annotations) {
			// Reads the controller at delivery time, not when the load started.
			applyAnnotations(annotations, m_annotationController);
		}
	}

}
