package app.json;

import android.hardware.Camera;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Turns settings objects into JSON and back with Gson; null stays null both ways.
 */
public class JsonConverter {

    /**
     * Each converter holds one Gson built with this creator, so Camera.Size can be read back.
     */
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Camera.Size.class, new InstanceCreator<Camera.Size>() {
                @Override
                public Camera.Size createInstance(Type type) {
                    // Camera.Size is an inner class whose constructor takes its Camera. A stored
                    // size has none, and Gson fills in width and height afterwards.
                    try {
                        return Camera.Size.class.getConstructor(Camera.class, int.class, int.class)
                                .newInstance(null, 0, 0);
                    } catch (Exception e) {
                        // A failed construction surfaces as JsonParseException, the same type Gson
                        // throws for bad JSON.
                        throw new JsonParseException(e);
                    }
                }
            })
            .create();

    public String toJson(Object object, Class type) {
        // The class is given explicitly, so the object is written as that type rather than as its
        // runtime class.
        return object == null ? null : gson.toJson(object, type);
    }

    public Object fromJson(String json, Class type) {
        return json == null ? null : gson.fromJson(json, type);
    }
}
