/*
 * Shows a bottom row of rotate and zoom buttons for the selected layer, together with a
 * Save/Cancel bar. showLayersButtons switches the select layer to move-only mode and hides the
 * edit panel. The first button tap snapshots each layer's angle, center and scale into three
 * arrays. hideLayersButtons either restores that snapshot (cancel) or marks the project modified,
 * then returns to move-rotate mode and shows the edit panel again. A null centers array means no
 * snapshot is pending.
 */
package ru.dalvalia.android.collage;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import ru.dalvalia.android.collage.layers.CustomLayer;
import ru.dalvalia.android.collage.layers.ProjectCollage;
import ru.dalvalia.android.collage.layers.SelectLayer;
import ru.dalvalia.android.view.ImgButton;

public class ActionsLayers
{
	/**
	 * centers and scales hold two floats per layer at j and j + 1, and angles holds one per layer;
	 * all are null until the first button tap of a session.
	 */
	private float[] centers = null;
	private float[] angles = null;
	private float[] scales = null;
	
	private ProjectCollage activeProject = KDCollage.activeProject;
	
	private ImgButton buttonRotate1;
	private ImgButton buttonRotate2;
	private ImgButton buttonZoomIn;	
	private ImgButton buttonZoomOut;
	
	public LinearLayout layoutButtons;	
	private ActivityEditor activityEditor;
	
	public ActionsLayers(ActivityEditor aActivity)
	{		
		// The buttons use the generic buttonAdd1..4 ids and get their rotate and zoom labels
		// below.
		buttonRotate1 = (ImgButton) aActivity.findViewById(R.id.buttonAdd1);
		buttonRotate2 = (ImgButton) aActivity.findViewById(R.id.buttonAdd2);
		buttonZoomIn = (ImgButton) aActivity.findViewById(R.id.buttonAdd3);
		buttonZoomOut = (ImgButton) aActivity.findViewById(R.id.buttonAdd4);
		layoutButtons = (LinearLayout) aActivity.findViewById(R.id.layoutAddButtons);
		
		
		buttonRotate1.setText(R.string.label_layers_rotate1);
		buttonRotate2.setText(R.string.label_layers_rotate2);
		buttonZoomIn.setText(R.string.label_layers_zoom1);		
		buttonZoomOut.setText(R.string.label_layers_zoom2);		
		
		layoutButtons.setVisibility(View.INVISIBLE);

		buttonRotate1.setOnClickListener(buttonClickListener);
		buttonRotate2.setOnClickListener(buttonClickListener);
		buttonZoomIn.setOnClickListener(buttonClickListener);
		buttonZoomOut.setOnClickListener(buttonClickListener);		
		
		activityEditor = aActivity;
	}
	
	public void showLayersButtons()
	{
		// Set to 2 while this panel is open; hideLayersButtons sets it back to -1.
		activityEditor.modePopupElements = 2;
		
		// Dropping any old snapshot means a cancel with no tap restores nothing.
		centers = null;
		angles = null;
		scales = null;
		
		// When the view rect is larger than the parent view in either dimension,
		// updateViewRect(true) runs before editing starts.
		if ((activeProject.mViewRect.width() > activeProject.mParentView.getWidth()) ||
			(activeProject.mViewRect.height() > activeProject.mParentView.getHeight()))
		{
			activeProject.updateViewRect(true);
		}
		
		// ONLY_MOVE is used while the buttons handle rotation and scaling.
		activeProject.mLayers.mSelectLayer.mode = SelectLayer.SelectMode.ONLY_MOVE;
		activeProject.repaint();
		
		updateButtons();		
		
		if (activityEditor.mLayoutEdit.isShown())
		{
			activityEditor.mLayoutEdit.startAnimation(AnimationUtils.loadAnimation(activityEditor, R.anim.panel_bottom_hide));
			activityEditor.mLayoutEdit.setVisibility(View.INVISIBLE);			
		}
		
		activityEditor.layoutSaveCancel.startAnimation(AnimationUtils.loadAnimation(activityEditor, R.anim.panel_top_show));
		layoutButtons.startAnimation(AnimationUtils.loadAnimation(activityEditor, R.anim.panel_bottom_show));
		
		activityEditor.layoutSaveCancel.setVisibility(View.VISIBLE);
		layoutButtons.setVisibility(View.VISIBLE);
	}
	
	public void hideLayersButtons(boolean cancel)
	{
		activityEditor.modePopupElements = -1;
		
		// Cancel reverts to the snapshot; otherwise the project is flagged as modified.
		if(cancel) restoreLastState();
		else KDCollage.activeProject.isModified = true;
		
		activeProject.mLayers.mSelectLayer.mode = SelectLayer.SelectMode.MOVE_ROTATE;
		activeProject.mLayers.mSelectLayer.updateBestPosRotate();
		activeProject.repaint();
		
		// The panels are animated out only when they are shown, so a second hide does not replay
		// the animation.
		if (layoutButtons.isShown())
		{
			activityEditor.layoutSaveCancel.startAnimation(AnimationUtils.loadAnimation(activityEditor, R.anim.panel_top_hide));
			layoutButtons.startAnimation(AnimationUtils.loadAnimation(activityEditor, R.anim.panel_bottom_hide));
			
			activityEditor.layoutSaveCancel.setVisibility(View.INVISIBLE);
			layoutButtons.setVisibility(View.INVISIBLE);
		}
		
		activityEditor.mLayoutEdit.startAnimation(AnimationUtils.loadAnimation(activityEditor, R.anim.panel_bottom_show));		
		activityEditor.mLayoutEdit.setVisibility(View.VISIBLE);	
	}
	
	/**
	 * Array sizes follow the current layer count; null layers are skipped and do not advance j.
	 */
	public void saveCurrentState()
	{
		int layersCount = activeProject.mLayers.mLayers.size();

		centers = new float[layersCount * 2];
		angles = new float[layersCount];
		scales = new float[layersCount * 2];
		
		for(int i=0, j=0; i<layersCount; i++)
		{
			CustomLayer layer = activeProject.mLayers.getLayer(i);
			if (layer != null)
			{
				angles[i] = layer.mAngle;
				scales[j] = layer.mScale[0];
				scales[j + 1] = layer.mScale[1];
				centers[j] = layer.mCenter[0];
				centers[j + 1] = layer.mCenter[1];
				j += 2;
			}
		}
	}
	
	public void restoreLastState()
	{
		// Without a snapshot nothing is restored; the arrays are cleared either way, so a second
		// call has no effect.
		if (centers != null)
		{
			int layersCount = activeProject.mLayers.mLayers.size();
			CustomLayer selectedLayer = activeProject.getSelectedLayer();
			
			for(int i=0, j=0; i<layersCount; i++)
			{
				CustomLayer layer = activeProject.mLayers.getLayer(i);
				if (layer != null)
				{
					layer.mAngle = angles[i];					
					layer.mCenter[0] = centers[j];
					layer.mCenter[1] = centers[j + 1];			
					layer.mScale[0] = scales[j];
					layer.mScale[1] = scales[j + 1];					
					j += 2;
					// Each restored layer rebuilds its matrix, and the selection frame is rebuilt
					// too when it belongs to the selected layer.
					layer.updateMatrix();
					
					if (layer.equals(selectedLayer))
					{
						activeProject.mLayers.mSelectLayer.updateMatrix();
					}
				}
			}
			
			activeProject.repaintFull();
		}
		
		angles = null;
		scales = null;
		centers = null;
	}
	
	public void updateButtons()
	{
		CustomLayer layer = activeProject.getSelectedLayer();
		// All four buttons are enabled only while a layer is selected.
		buttonRotate1.setEnabled(layer != null);
		buttonRotate2.setEnabled(layer != null);
		buttonZoomIn.setEnabled(layer != null);
		buttonZoomOut.setEnabled(layer != null);
	}
	
	public View.OnClickListener buttonClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			CustomLayer layer = activeProject.getSelectedLayer();
			if (layer != null)
			{
				// The snapshot is taken only on the first tap, so Cancel returns to the state from
				// before any tap in this session.
				if (centers == null) saveCurrentState();
						
				if (v == buttonRotate1) 
				{
					layer.mAngle -= 5;
				}
				else if (v == buttonRotate2)
				{
					layer.mAngle += 5;
				}				
				else if (v == buttonZoomIn)
				{
					// Both axes share one factor, so the aspect ratio is kept: one tap turns 1.0
					// into about 0.9615, and the opposite button turns 1.0 into 1.04, then 1.0816.
					layer.mScale[0] /= 1.04;
					layer.mScale[1] /= 1.04;
				}
				else if (v == buttonZoomOut)
				{
					layer.mScale[0] *= 1.04;
					layer.mScale[1] *= 1.04;
				}
				
				updateButtons();
				// The layer's matrix is rebuilt before the selection frame's, so both reflect the
				// change before the repaint.
				layer.updateMatrix();				
				activeProject.mLayers.mSelectLayer.updateMatrix();
				activeProject.repaint();
			}
		}
	};	
}
