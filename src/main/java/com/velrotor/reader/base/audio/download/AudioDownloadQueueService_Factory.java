/*
 * Creates AudioDownloadQueueService objects through a no-argument constructor, then fills in the
 * database and audio repository by member injection. Unlike the constructor-injected factories,
 * get() must inject after calling newInstance. The service is only complete once both inject calls
 * have returned.
 */
package com.velrotor.reader.base.audio.download;

import com.velrotor.reader.base.audio.AudioRepository;
import com.velrotor.reader.base.database.VelrotorDatabase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AudioDownloadQueueService_Factory implements Factory<AudioDownloadQueueService> {
  private final Provider<VelrotorDatabase> velrotorDatabaseProvider;

  private final Provider<AudioRepository> audioRepositoryProvider;

  public AudioDownloadQueueService_Factory(Provider<VelrotorDatabase> velrotorDatabaseProvider,
      Provider<AudioRepository> audioRepositoryProvider) {
    this.velrotorDatabaseProvider = velrotorDatabaseProvider;
    this.audioRepositoryProvider = audioRepositoryProvider;
  }

  @Override
  public AudioDownloadQueueService get() {
    AudioDownloadQueueService instance = newInstance();
    // The database is injected before the repository. Both injections finish before the instance
    // is returned, so callers of get() never receive the service without them.
    AudioDownloadQueueService_MembersInjector.injectVelrotorDatabase(instance, velrotorDatabaseProvider.get());
    AudioDownloadQueueService_MembersInjector.injectAudioRepository(instance, audioRepositoryProvider.get());
    return instance;
  }

  public static AudioDownloadQueueService_Factory create(
      Provider<VelrotorDatabase> velrotorDatabaseProvider,
      Provider<AudioRepository> audioRepositoryProvider) {
    return new AudioDownloadQueueService_Factory(velrotorDatabaseProvider, audioRepositoryProvider);
  }

  // Performs no injection, so code that calls this directly must set the database and repository
  // members itself.
  public static AudioDownloadQueueService newInstance() {
    return new AudioDownloadQueueService();
  }
}
