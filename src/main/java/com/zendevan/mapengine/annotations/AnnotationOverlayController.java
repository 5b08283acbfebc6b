/*
 * Keeps a per-type registry of map annotations and mirrors it into two annotation overlays: one
 * for Pin annotations and one for every other type. The public add, update, remove and replace
 * calls queue a Runnable through the map view's queueEvent. That Runnable runs the matching
 * synchronized Now method and then, if asked, requests a render. The Now methods build
 * AnnotationChange records, apply them to the overlay chosen by getOverlayFor, and update the
 * registry keyed by type and id. Only annotations with a valid point and a symbol reach an overlay
 * on add or update, but every added annotation is recorded.
 */
package com.zendevan.mapengine.annotations;

import android.content.Context;

import androidx.collection.LongSparseArray;

import com.zendevan.mapengine.AtlasResourceIds;
import com.zendevan.mapengine.GLMapView;
import com.zendevan.mapengine.GLTextureLoadingDataReader;
import com.zendevan.mapengine.GeoPoint;
import com.zendevan.mapengine.ResourceProvider;
import com.zendevan.mapengine.overlay.Annotation.AnnotationChange;
import com.zendevan.mapengine.overlay.Annotation.OperationType;
import com.zendevan.mapengine.overlay.AnnotationOverlay;
import com.zendevan.mapengine.overlay.MapOverlay;
import com.zendevan.mapengine.overlay.OverlayPriority;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

@SuppressWarnings({"BooleanMethodIsAlwaysInverted", "UnusedDeclaration"})
public abstract class AnnotationOverlayController {

	public static enum RenderOpt {
		RequestRender, DontRequestRender
	}

	private final GLMapView m_mapView;

	private final AnnotationOverlay m_overlay;
	private final AnnotationOverlay m_pickOverlay;
	// One LongSparseArray per type, each filled in the constructor, so get(type) is non-null for
	// any non-null type; ids need only be unique within their type.
	private final Map<AnnotationType, LongSparseArray<MapAnnotation>> m_annotations = new EnumMap<AnnotationType, LongSparseArray<MapAnnotation>>(
			AnnotationType.class);

	public AnnotationOverlayController(final Context context, final GLMapView mapView, final ResourceProvider resourceProvider) {
		m_mapView = mapView;
		for (final AnnotationType type : AnnotationType.values()) {
			m_annotations.put(type, new LongSparseArray<MapAnnotation>());
		}
		final GLTextureLoadingDataReader atlasTexture = resourceProvider.getTextureReader(AtlasResourceIds.annotations_atlas_image);
		final GLTextureLoadingDataReader atlasImage = resourceProvider.getTextureReader(AtlasResourceIds.annotations_atlas_description);
		// The main overlay uses the annotations atlas and the pick overlay uses the map_pick
		// atlas, each at its own OverlayPriority value.
		m_overlay = new AnnotationOverlay(OverlayPriority.Annotations.priorityVal, 1.0, atlasTexture, atlasImage);
		final GLTextureLoadingDataReader pickAtlasTexture = resourceProvider.getTextureReader(AtlasResourceIds.map_pick_atlas_image);
		final GLTextureLoadingDataReader pickAtlasImage = resourceProvider.getTextureReader(AtlasResourceIds.map_pick_atlas_description);
		m_pickOverlay = new AnnotationOverlay(OverlayPriority.MapPick.priorityVal, 1.0, pickAtlasTexture, pickAtlasImage);
	}

	public static boolean hasSymbol(final AnnotationAtlasSymbol symbol) {
		return symbol != null;
	}

	public static boolean isRenderable(final MapAnnotation annotation) {
		// hasSymbol is only a null check, so an annotation is renderable when its point is valid
		// and it has any symbol.
		return GeoPoint.isValid(annotation.getPoint()) && hasSymbol(annotation.getSymbol());
	}

	public static AnnotationChange buildOperation(final OperationType operationType, final MapAnnotation annotation) {
		// The priority is negated, so SelectedPointPin at -0x7fffffff is sent as 0x7fffffff and
		// Shape at 3000 as -3000. The symbol must be non-null here, which is why callers check
		// isRenderable first. The type ordinal and id identify the entry.
		return new AnnotationChange(operationType, annotation.getPoint(), annotation.getHeading(), AnnotationAlignment.None != annotation
				.getAlignment(), -annotation.getPriority().priorityVal, annotation.getSymbol().getSymbolName(), annotation.getType().ordinal(),
				annotation.getId());
	}

	public static AnnotationChange buildRemoveOperation(final int typeOrdinal, final long id) {
		// A removal needs only the type ordinal and id, so the other fields are null, zero or
		// false.
		return new AnnotationChange(OperationType.Remove, null, 0.0, false, 0, null, typeOrdinal, id);
	}

	public final synchronized void removeAllOfType(AnnotationType type) {
		final LongSparseArray<MapAnnotation> list = m_annotations.get(type);
		if (list == null) {
			return;
		}
		// Index 0 is taken each time because removeAnnotationNow deletes that entry from this same
		// array, shrinking it until the loop ends. The nested synchronized call re-enters the
		// monitor already held.
		while (list.size() > 0) {
			final MapAnnotation annotation = list.valueAt(0);
			removeAnnotationNow(annotation);
		}
	}

	public final void requestRender() {
		m_mapView.requestRender();
	}

	public void updateAnnotation(final MapAnnotation toUpdate) {
		updateAnnotationLater(toUpdate, RenderOpt.RequestRender);
	}

	public final void updateAnnotationLater(final MapAnnotation annotation, final RenderOpt renderOpt) {
		// The update and optional render happen later, whenever the map view's event queue runs
		// this Runnable.
		m_mapView.queueEvent(new Runnable() {
			@Override
			public void run() {
				updateAnnotationNow(annotation);
				renderIfRequested(renderOpt);
			}
		});
	}

	public final synchronized void updateAnnotationNow(final MapAnnotation toUpdate) {
		if (toUpdate == null) {
			return;
		}
		// An annotation that is no longer renderable is sent as a removal in case it was drawn
		// before; in either branch the registry entry is left as is.
		if (isRenderable(toUpdate)) {
			// update in overlay
			getOverlayFor(toUpdate.getType()).applyChange(buildOperation(OperationType.Update, toUpdate));
		} else {
			// exists in overlay but is no longer renderable, so must remove
			getOverlayFor(toUpdate.getType()).applyChange(buildRemoveOperation(toUpdate.getType().ordinal(), toUpdate.getId()));
		}
	}

	public void addAnnotation(final MapAnnotation toAdd) {
		addAnnotationLater(toAdd, RenderOpt.RequestRender);
	}

	public final void addAnnotationLater(final MapAnnotation annotation, final RenderOpt renderOpt) {
		m_mapView.queueEvent(new Runnable() {
			@Override
			public void run() {
				addAnnotationNow(annotation);
				renderIfRequested(renderOpt);
			}
		});
	}

	public final synchronized void addAnnotationNow(final MapAnnotation toAdd) {
		if (toAdd == null) {
			return;
		}
		// Recorded even when not renderable, so getAnnotation and removeAllOfType still find it; a
		// repeated type and id replaces the earlier entry.
		if (isRenderable(toAdd)) {
			// add to overlay
			getOverlayFor(toAdd.getType()).applyChange(buildOperation(OperationType.Add, toAdd));
		}
		// also record in map
		m_annotations.get(toAdd.getType()).put(toAdd.getId(), toAdd);
	}

	public void addAnnotations(final Collection<? extends MapAnnotation> annotations) {
		addAnnotationsLater(annotations, RenderOpt.RequestRender);
	}

	public final void addAnnotationsLater(final Collection<? extends MapAnnotation> annotations, final RenderOpt renderOpt) {
		m_mapView.queueEvent(new Runnable() {
			@Override
			public void run() {
				addAnnotationsNow(annotations);
				renderIfRequested(renderOpt);
			}
		});
	}

	public final synchronized void addAnnotationsNow(final Collection<? extends MapAnnotation> annotations) {
		// A null collection is ignored, and addAnnotationNow skips null elements.
		if (annotations == null) {
			return;
		}
		for (final MapAnnotation annotation : annotations) {
			addAnnotationNow(annotation);
		}
	}

	public synchronized MapAnnotation getAnnotation(final AnnotationType annotationType, final long id) {
		// A null type gives null, and so does an id not present for that type.
		return annotationType == null ? null : m_annotations.get(annotationType).get(id);
	}

	public MapOverlay getOverlay() {
		return m_overlay;
	}

	public MapOverlay getPickOverlay() {
		return m_pickOverlay;
	}
	
	public final AnnotationOverlay getOverlayFor(final AnnotationType annotationType) {
		// The type alone picks the overlay, so adds, updates and removals of one annotation always
		// reach the same overlay.
		if (annotationType == AnnotationType.Pin) {
			return m_pickOverlay;
		} else {
			return m_overlay;
		}
	}

	public final void renderIfRequested(final RenderOpt renderOpt) {
		if (renderOpt == RenderOpt.RequestRender) {
			requestRender();
		}
	}

	public void replaceAnnotation(final MapAnnotation toRemove, final MapAnnotation toAdd) {
		m_mapView.queueEvent(new Runnable() {
			@Override
			public void run() {
				// The removal runs before the add, so if both share a type and id the new
				// annotation is the one left registered; a render is requested when either is
				// non-null.
				removeAnnotationNow(toRemove);
				addAnnotationNow(toAdd);
				if (toRemove != null || toAdd != null) {
					renderIfRequested(RenderOpt.RequestRender);
				}
			}
		});
	}

	public void removeAnnotation(final MapAnnotation toRemove) {
		removeAnnotationLater(toRemove, RenderOpt.RequestRender);
	}

	public final void removeAnnotationLater(final MapAnnotation annotation, final RenderOpt renderOpt) {
		m_mapView.queueEvent(new Runnable() {
			@Override
			public void run() {
				removeAnnotationNow(annotation);
				renderIfRequested(renderOpt);
			}
		});
	}

	public final synchronized void removeAnnotationNow(final MapAnnotation toRemove) {
		if (toRemove == null) {
			return;
		}
		// regardless of whether is renderable, remove from overlay
		getOverlayFor(toRemove.getType()).applyChange(buildRemoveOperation(toRemove.getType().ordinal(), toRemove.getId()));
		// also remove from map
		m_annotations.get(toRemove.getType()).remove(toRemove.getId());
	}

	public void removeAnnotationsOfType(final AnnotationType annotationType, final RenderOpt renderOpt) {
		m_mapView.queueEvent(new Runnable() {
			@Override
			public void run() {
				// Runs the removal loop later on the map view's queue, then renders if requested.
				removeAllOfType(annotationType);
				renderIfRequested(renderOpt);
			}
		});
	}
}
