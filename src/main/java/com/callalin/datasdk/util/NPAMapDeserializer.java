/*
 * Gson deserializer that walks a JsonElement tree recursively, turning objects into HashMaps,
 * arrays into ArrayLists and primitives into Boolean, String, Long or Double; deserialize hands
 * the root to read and casts the result.
 */
package com.callalin.datasdk.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

// Converts JSON into plain maps, lists and primitives; whole numbers become Long, other numbers Double
public class NPAMapDeserializer implements JsonDeserializer<Map<String, Object>>
{

    @Override
    public Map<String, Object> deserialize(JsonElement jElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException
    {
        return (Map<String, Object>)read(jElement);
    }

    public Object read(JsonElement in)
    {
        if(in.isJsonArray())
        {
            // Elements are converted in order, so nested arrays and objects become nested lists
            // and maps.
            List<Object> list = new ArrayList<Object>();
            JsonArray arr = in.getAsJsonArray();
            for (JsonElement anArr : arr)
            {
                list.add(read(anArr));
            }
            return list;
        }
        else if(in.isJsonObject())
        {
            // HashMap does not keep the JSON key order; JsonObject already holds at most one value
            // per key, so no entry is overwritten here.
            Map<String, Object> map = new HashMap<String, Object>();
            JsonObject obj = in.getAsJsonObject();
            Set<Map.Entry<String, JsonElement>> entitySet = obj.entrySet();
            for(Map.Entry<String, JsonElement> entry: entitySet){
                map.put(entry.getKey(), read(entry.getValue()));
            }
            return map;
        }
        else if(in.isJsonPrimitive()){
            JsonPrimitive prim = in.getAsJsonPrimitive();
            if(prim.isBoolean()){
                return prim.getAsBoolean();
            }else if(prim.isString()){
                return prim.getAsString();
            }else if(prim.isNumber()){
                Number num = prim.getAsNumber();
                // Whole numbers that fit in a long are parsed as Long; anything else, for example 1.9,
                // falls back to Double.
                try
                {
                    // For example, 9223372036854775808, one past Long.MAX_VALUE, fails parseLong
                    // and comes back as the Double 9.223372036854776E18.
                    return Long.parseLong(num.toString());
                }
                catch (NumberFormatException e)
                {
                    return num.doubleValue();
                }
            }
        }
        // JSON null, and any primitive that matches none of the cases above, becomes null.
        return null;
    }
}
