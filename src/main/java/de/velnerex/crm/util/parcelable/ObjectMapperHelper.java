/*
 * One Jackson ObjectMapper, held by an enum constant, turns JSON strings into parcelable classes
 * and objects back into JSON. Getter and is-getter detection is switched off, so only fields take
 * part. An object with no mapped fields serializes as {} instead of failing, and unknown JSON
 * properties are skipped when reading.
 */
package de.velnerex.crm.util.parcelable;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

/**
 * Maps JSON to parcelables and back through their public fields; unknown properties are ignored.
 */
public enum ObjectMapperHelper {
    /**
     * The enum constant is the one shared instance; a configured ObjectMapper may be shared across
     * threads.
     */
    INSTANCE;

    /**
     * The configuration is fixed at construction and is not changed afterwards.
     */
    private final ObjectMapper mMapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .setVisibility(PropertyAccessor.GETTER, JsonAutoDetect.Visibility.NONE)
            .setVisibility(PropertyAccessor.IS_GETTER, JsonAutoDetect.Visibility.NONE);

    public <T> T getMappedParcelable(String json, Class<T> type) {
        try {
            return mMapper.readValue(json, type);
        } catch (JsonProcessingException e) {
            // Parse errors become an unchecked IllegalArgumentException carrying the cause.
            throw new IllegalArgumentException(e);
        }
    }

    public String getMappedJson(Object value) {
        try {
            return mMapper.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            // Write errors are wrapped the same way as parse errors.
            throw new IllegalArgumentException(e);
        }
    }
}
