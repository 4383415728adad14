/*
 * Creates view models from the Dagger-built map of providers, keyed by view model class;
 * ViewModelProvider calls create with the class it needs.
 */
package com.velrotor.reader.base.di.factory;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;

/** Creates the view models the graph knows, by class. */
public class ViewModelFactory implements ViewModelProvider.Factory {

    private final Map<Class<? extends ViewModel>, Provider<BaseViewModel<?>>> viewModelProviders;

    @Inject
    public ViewModelFactory(Map<Class<? extends ViewModel>, Provider<BaseViewModel<?>>> viewModelProviders) {
        this.viewModelProviders = viewModelProviders;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Lookup is by exact class, so a subclass or superclass of a bound class finds no entry.
        Provider<BaseViewModel<?>> provider = viewModelProviders.get(modelClass);
        if (provider == null) {
            // An unbound class fails here instead of returning null, which the @NonNull return
            // rules out.
            throw new IllegalArgumentException("unknown view model " + modelClass.getName());
        }
        return (T) provider.get();
    }
}
