/*
 * Reads a title's template package manifest from app storage and holds it with the customer and
 * folder id it was loaded for. initTemplateManifest is the only way to build one. It resolves the
 * relative path through getManifestPath and decodes the file as UTF-8 JSON. A missing file and
 * malformed JSON surface as two different IOException types.
 */
package com.velrotor.reader.base.model.templatepackage;

import com.velrotor.reader.base.utils.storage.Storage;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The manifest of a title's article template package, stored with the downloaded editions under
 * templates/customer/folderId/manifest.json.
 */
public class TemplateManifest {

    private final String customer;
    private final String folderId;
    private final JSONObject manifest;

    private TemplateManifest(String customer, String folderId, JSONObject manifest) {
        this.customer = customer;
        this.folderId = folderId;
        this.manifest = manifest;
    }

    /**
     * Relative to Storage's root: customer "abc" and folderId "12" give
     * "templates/abc/12/manifest.json".
     */
    public static String getManifestPath(String customer, String folderId) {
        return "templates/" + customer + "/" + folderId + "/manifest.json";
    }

    /** Reads the stored manifest; FileNotFoundException when the package is not downloaded. */
    public static TemplateManifest initTemplateManifest(String customer, String folderId) throws IOException {
        File file = Storage.getInstance().getFile(getManifestPath(customer, folderId));
        // The explicit check lets callers catch FileNotFoundException for a package that is not
        // downloaded. Other read failures arrive as plain IOException.
        if (!file.exists()) {
            throw new FileNotFoundException(file.getPath());
        }
        try {
            return new TemplateManifest(customer, folderId, new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            // Wrapping keeps the method's single checked exception type, so malformed JSON reaches
            // callers as an IOException with the file named.
            throw new IOException("unreadable template manifest " + file, e);
        }
    }

    public String getCustomer() {
        return customer;
    }

    public String getFolderId() {
        return folderId;
    }

    public JSONObject getManifest() {
        return manifest;
    }
}
