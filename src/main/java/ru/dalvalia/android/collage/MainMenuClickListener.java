/*
 * Starts the template screen (request code 2) or the project list (request code 1) for a result,
 * depending on which main-menu button was clicked. The screen size is refreshed first, even when
 * the click comes from any other view.
 */
package ru.dalvalia.android.collage;

import android.content.Intent;
import android.view.View;

import ru.dalvalia.android.utils.StorageUtils;

class MainMenuClickListener implements View.OnClickListener {
    final ActivityMain activity;
    
    MainMenuClickListener(ActivityMain activity) {
        this.activity = activity;
    }
    
    public void onClick(final View v) {
        StorageUtils.updateScreenSize(activity);
        Intent openIntent;
        if (v == activity.firstCollageButton) {
            openIntent = new Intent();
            openIntent.setClass(activity, ActivityTemplates.class);
            activity.startActivityForResult(openIntent, 2);
        } else if (v == activity.secondCollageButton) {
            openIntent = new Intent();
            openIntent.setClass(activity, ActivityProjects.class);
            activity.startActivityForResult(openIntent, 1);
        }
    }
}
