/*
 * Dagger component for the audio screens, built on CoreComponent, whose exposed bindings it draws
 * on. Its inject methods fill the @Inject fields of the listed activities and fragments.
 * PodcastOverviewActivity, AudioQueueActivity and the three fragments each build a new instance in
 * injectDaggerComponent.
 */
package com.velrotor.reader.audio.universe.di;

import com.velrotor.reader.audio.universe.AudioUniverseActivity;
import com.velrotor.reader.audio.universe.AudioUniverseFragment;
import com.velrotor.reader.audio.universe.overview.PodcastOverviewActivity;
import com.velrotor.reader.audio.universe.overview.PodcastOverviewFragment;
import com.velrotor.reader.audio.universe.queue.AudioQueueActivity;
import com.velrotor.reader.audio.universe.queue.AudioQueueFragment;
import com.velrotor.reader.base.di.CoreComponent;

import dagger.Component;

/** The audio universe's graph, on top of the app-wide one. */
@Component(dependencies = CoreComponent.class)
public interface AudioComponent {

    void inject(AudioUniverseActivity activity);

    void inject(PodcastOverviewActivity activity);

    void inject(AudioQueueActivity activity);

    void inject(AudioUniverseFragment fragment);

    void inject(PodcastOverviewFragment fragment);

    void inject(AudioQueueFragment fragment);
}
