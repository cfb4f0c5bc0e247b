package com.ellefen.phoenix6_00_0307.api.metadata;

import java.io.IOException;
import java.io.InputStream;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;

/**
 * Reads YAML documents into the same JsonNode trees that JSON bodies give.
 */
public final class YamlParser {
    static String revision = "$Revision: #1 $";

    private static final ObjectMapper yamlMapper = new ObjectMapper(new YAMLFactory());

    private YamlParser() {
    }

    /**
     * Reads the first document of the stream; an empty stream gives null. The stream is left open.
     */
    public static JsonNode parseYaml(InputStream stream) throws IOException {
        return yamlMapper.readTree(stream);
    }
}
