/*
 * Holds state shared across the SDK: a UserModel over the preferences-backed store, the connector
 * settings, and a list of tracking events. The event list is kept in memory and also saved as a
 * JSON string under "tracking_entities" in the same preferences file. The constructor restores
 * that list, and addTrackEntity appends to it or clears it and writes it back.
 */
package com.prirovan.connector.sdk.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.prirovan.connector.sdk.exception.PreferencesException;
import com.prirovan.connector.sdk.model.entity.TrackEntity;
import com.prirovan.connector.sdk.util.ModelPrinter;

import org.json.JSONArray;
import org.json.JSONException;

public class ModelContext
{
    private KeyValueStore<String, String> userStore;
    private C1ConnectorSettings settings;
    private Context context;
    private SharedPreferences preferences;
    private JSONArray trackEntities;
    private UserModel userModel;

    public ModelContext(Context context, C1ConnectorSettings settings)
    {
        userStore = new PreferencesStore(context);
        userModel = new UserModel(userStore);
        this.context = context;
        // Uses the same file name and private mode as PreferencesStore, so both read and write one
        // preferences file.
        preferences = context.getSharedPreferences("com.prirovan.connector.sdk", 0);
        this.settings = settings;

        loadTrackEntities();
    }

    /**
     * Starts from an empty array and replaces it with the stored array; if the stored text does
     * not parse, the empty array is kept.
     */
    private void loadTrackEntities()
    {
        if(trackEntities == null)
        {
            trackEntities = new JSONArray();
        }

        String string = preferences.getString("tracking_entities", "");

        if(!TextUtils.isEmpty(string))
        {
            try
            {
                trackEntities = new JSONArray(string);
            }
            catch(JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null entity clears the list, and getTrackEntities then returns null until the next add.
     * Otherwise the event params, built with the app id from the settings, are appended, and the
     * whole array is rewritten; apply() writes to disk asynchronously.
     */
    public void addTrackEntity(TrackEntity entity) throws PreferencesException
    {
        if(entity == null)
        {
            trackEntities = null;
            preferences.edit().remove("tracking_entities").apply();

            return;
        }

        if(trackEntities == null)
        {
            trackEntities = new JSONArray();
        }

        trackEntities.put(entity.getParams(TrackEntity.Event.class, settings.getAppId()));
        preferences.edit().putString("tracking_entities", trackEntities.toString()).apply();
    }

    /**
     * Clears every key in the shared preferences file, including the saved tracking list, but
     * leaves the in-memory array unchanged.
     */
    public void deleteAll()
    {
        userStore.deleteAll();
    }

    public JSONArray getTrackEntities()
    {
        return trackEntities;
    }

    public UserModel getUserModel()
    {
        return userModel;
    }

    public void setLoginTicket(String loginTicket)
    {
        userModel.setLoginTicket(loginTicket);
    }

    public void setServiceTicket(String serviceTicket)
    {
        userModel.setServiceTicket(serviceTicket);
    }

    public void setSessionServiceId(String sessionServiceId)
    {
        userModel.setSessionServiceId(sessionServiceId);
    }

    @Override
    public String toString()
    {
        return ModelPrinter.printCompleteObject(this);
    }
}
