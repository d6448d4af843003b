/*
 * Checks EntityConverter, which maps the columns of a Record onto an entity's fields or onto a
 * single value, and maps field names back to column keys. Columns are keyed data1, data2 and so
 * on, and the tests expect fields to take them in declaration order. The entity type reached
 * through the typed factory is built with the column values put into its fields. Values that fail
 * to parse leave the field at its default.
 */
package com.heytap.nearx.tangramconfig;

import static org.junit.Assert.assertEquals;

import com.heytap.nearx.okhttp.extension.connection.ConnectionEntity;
import com.heytap.nearx.tangramconfig.bean.Record;
import com.heytap.nearx.tangramconfig.core.Converter;
import com.heytap.nearx.tangramconfig.impl.EntityConverter;

import java.lang.annotation.Annotation;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EntityConverterTest {
    private final CloudConfig cloudConfig =
            new CloudConfig.CloudConfigBuilder().productId("p1").build(RuntimeEnvironment.getApplication());

    /**
     * Puts the i-th argument under key "data" + (i + 1), so record("a", "b") gives {data1=a,
     * data2=b}.
     */
    private static Record record(String... columns) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < columns.length; i++) {
            map.put("data" + (i + 1), columns[i]);
        }
        return new Record(map);
    }

    /**
     * Builds the converter through the typed factory for Record to the given type, and runs it
     * once.
     */
    private <T> T convert(Record record, Class<T> type) {
        Converter<Record, T> converter = EntityConverter.Companion.getTypedFactory().create(cloudConfig, Record.class, type);
        return converter.convert(record);
    }

    @Test
    public void fillsEntitiesAndValuesFromTheColumns() {
        AreaHostEntity area = convert(record("cfg.test", "CN", "asia", "beta"), AreaHostEntity.class);
        assertEquals("cfg.test", area.getHost());
        assertEquals("CN", area.getCountryCode());
        assertEquals("asia", area.getArea());
        assertEquals("beta", area.getTag());

        ConnectionEntity connection = convert(record("1", "h3", "[]", "{}"), ConnectionEntity.class);
        assertEquals(new ConnectionEntity(1, "h3", "[]", "{}"), connection);
        // a column that does not parse leaves the field at its default
        assertEquals(0, convert(record("yes", "tcp"), ConnectionEntity.class).getEnable());

        // A single-value type reads data1, converted to int or kept as a String.
        assertEquals(Integer.valueOf(42), convert(record("42"), int.class));
        assertEquals("42", convert(record("42"), String.class));
    }

    @Test
    public void turnsFieldNamesIntoColumnKeys() {
        // Built directly with no annotations, to call convertValue.
        EntityConverter<AreaHostEntity> converter =
                new EntityConverter<>(AreaHostEntity.class, new Annotation[0], cloudConfig);
        Map<String, String> query = new HashMap<>();
        query.put("host", "cfg.test");
        query.put("area", "asia");
        // "state" is not an AreaHostEntity field, so it has no column and is dropped from the
        // result.
        query.put("state", "1");

        // host is the first field and area the third, so they become data1 and data3.
        Map<String, String> expected = new HashMap<>();
        expected.put("data1", "cfg.test");
        expected.put("data3", "asia");
        assertEquals(expected, converter.convertValue(query));
    }
}
