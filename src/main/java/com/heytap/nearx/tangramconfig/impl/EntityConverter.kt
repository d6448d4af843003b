/*
 * Turns a Record's string columns into a requested target type by reflection, and rewrites query
 * maps keyed by entity field names so they use column keys instead. The companion's typed factory
 * hands out an EntityConverter only when the input type is Record; every other pairing goes to the
 * base factory. convert reads only data1 for the listed scalar classes. Any other class is
 * instantiated, and each field carrying FieldIndex is filled from the column with that number (1
 * to 100). Parse failures leave values null or fields untouched, and reflection failures are
 * logged and produce null, or the unchanged query map in convertQuery.
 */
package com.heytap.nearx.tangramconfig.impl

import com.heytap.nearx.tangramconfig.CloudConfig
import com.heytap.nearx.tangramconfig.core.Convertible
import com.heytap.nearx.tangramconfig.core.Converter
import com.heytap.nearx.tangramconfig.anotation.FieldIndex
import com.heytap.nearx.tangramconfig.bean.Record
import com.heytap.nearx.tangramconfig.utils.Logger
import java.lang.annotation.Annotation
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap

/**
 * The type parameter drives every branch below, and the entity and query paths cast it to Class,
 * so a type that is not a Class (such as a ParameterizedType) ends in the catch blocks.
 */
class EntityConverter<T>(
    private val type: Type,
    private val annotations: Array<Annotation>,
    private val cloudConfig: CloudConfig
) : Converter<Record, T>, Convertible {


    companion object {
        /**
         * Anonymous subclass with no overrides, so it behaves exactly like
         * Converter.DefaultFactory.
         */
        val defaultFactory = object : Converter.DefaultFactory() {}
        val typedFactory = object : Converter.TypedFactory() {
            override fun <In : Any, Out : Any> create(
                cloudConfig: CloudConfig,
                inType: Type,
                outType: Type
            ): Converter<In, Out> {
                // Only a Record input selects this converter, with outType as its target and an
                // empty annotation array; the unchecked cast holds because In is Record on this
                // branch.
                if (inType == Record::class.java) {
                    return EntityConverter<Out>(outType, arrayOf(), cloudConfig) as Converter<In, Out>
                }
                return super.create(cloudConfig, inType, outType)
            }
        }
    }

    /**
     * Matches the field's declared Class against the listed class objects; e.g. "42" for an Int
     * field gives 42, "4x" gives null, and any unlisted type (a List field, say) gives null so the
     * field keeps its default.
     */
    private fun parseValue(value: String, type: Type): Any? {
        return when (type) {
            String::class.java -> value

            Short::class.java,
            Short::class.javaPrimitiveType ->
                value.toShortOrNull()

            Int::class.java,
            Int::class.javaPrimitiveType ->
                value.toIntOrNull()

            Long::class.java,
            Long::class.javaPrimitiveType ->
                value.toLongOrNull()

            Float::class.java,
            Float::class.javaPrimitiveType ->
                value.toFloatOrNull()

            Double::class.java,
            Double::class.javaPrimitiveType ->
                value.toDoubleOrNull()

            // toBoolean returns true only for "true" ignoring case and false for anything else, so
            // a Boolean field is always written and never skipped.
            Boolean::class.java,
            Boolean::class.javaPrimitiveType ->
                value.toBoolean()

            else -> null
        }
    }


    /**
     * The type is compared by equality with each Class object, so only an exact match takes a
     * scalar branch; every other type falls through to buildEntity.
     */
    override fun convert(value: Record): T? {
        return when (type) {
            // Scalar targets read data1 only; all other columns of the record are ignored.
            String::class.java ->
                value.data1() as T
            Short::class.java ->
                value.data1().toShortOrNull() as T
            Int::class.java ->
                value.data1().toIntOrNull() as T
            Long::class.java ->
                value.data1().toLongOrNull() as T
            Float::class.java ->
                value.data1().toFloatOrNull() as T
            Double::class.java ->
                value.data1().toDoubleOrNull() as T
            // parseBoolean yields false for any text other than "true" ignoring case, including
            // null.
            Boolean::class.java ->
                java.lang.Boolean.parseBoolean(value.data1()) as T
            else ->
                buildEntity(value) as T
        }

    }

    // Fills every field annotated with FieldIndex from the record's matching data column.
    private fun buildEntity(record: Record): T? {
        try {
            // newInstance needs an accessible no-argument constructor; without one it throws, the
            // catch logs it, and null is returned.
            val bean = (type as Class<*>).newInstance() ?: return null
            // declaredFields covers only this class, so annotated fields inherited from a
            // superclass are never filled.
            val fields = type.declaredFields
            fields.forEach { field ->
                val annotation = field.getAnnotation(FieldIndex::class.java)
                if (annotation != null) {
                    // An index outside 1..100 gives null and leaves the field alone; e.g.
                    // FieldIndex(index = 3) on a Long field with data3 "17" sets it to 17.
                    val current = when (annotation.index) {
                        1 -> parseValue(record.data1(), field.type)
                        2 -> parseValue(record.data2(), field.type)
                        3 -> parseValue(record.data3(), field.type)
                        4 -> parseValue(record.data4(), field.type)
                        5 -> parseValue(record.data5(), field.type)
                        6 -> parseValue(record.data6(), field.type)
                        7 -> parseValue(record.data7(), field.type)
                        8 -> parseValue(record.data8(), field.type)
                        9 -> parseValue(record.data9(), field.type)
                        10 -> parseValue(record.data10(), field.type)
                        11 -> parseValue(record.data11(), field.type)
                        12 -> parseValue(record.data12(), field.type)
                        13 -> parseValue(record.data13(), field.type)
                        14 -> parseValue(record.data14(), field.type)
                        15 -> parseValue(record.data15(), field.type)
                        16 -> parseValue(record.data16(), field.type)
                        17 -> parseValue(record.data17(), field.type)
                        18 -> parseValue(record.data18(), field.type)
                        19 -> parseValue(record.data19(), field.type)
                        20 -> parseValue(record.data20(), field.type)
                        21 -> parseValue(record.data21(), field.type)
                        22 -> parseValue(record.data22(), field.type)
                        23 -> parseValue(record.data23(), field.type)
                        24 -> parseValue(record.data24(), field.type)
                        25 -> parseValue(record.data25(), field.type)
                        26 -> parseValue(record.data26(), field.type)
                        27 -> parseValue(record.data27(), field.type)
                        28 -> parseValue(record.data28(), field.type)
                        29 -> parseValue(record.data29(), field.type)
                        30 -> parseValue(record.data30(), field.type)
                        31 -> parseValue(record.data31(), field.type)
                        32 -> parseValue(record.data32(), field.type)
                        33 -> parseValue(record.data33(), field.type)
                        34 -> parseValue(record.data34(), field.type)
                        35 -> parseValue(record.data35(), field.type)
                        36 -> parseValue(record.data36(), field.type)
                        37 -> parseValue(record.data37(), field.type)
                        38 -> parseValue(record.data38(), field.type)
                        39 -> parseValue(record.data39(), field.type)
                        40 -> parseValue(record.data40(), field.type)
                        41 -> parseValue(record.data41(), field.type)
                        42 -> parseValue(record.data42(), field.type)
                        43 -> parseValue(record.data43(), field.type)
                        44 -> parseValue(record.data44(), field.type)
                        45 -> parseValue(record.data45(), field.type)
                        46 -> parseValue(record.data46(), field.type)
                        47 -> parseValue(record.data47(), field.type)
                        48 -> parseValue(record.data48(), field.type)
                        49 -> parseValue(record.data49(), field.type)
                        50 -> parseValue(record.data50(), field.type)
                        51 -> parseValue(record.data51(), field.type)
                        52 -> parseValue(record.data52(), field.type)
                        53 -> parseValue(record.data53(), field.type)
                        54 -> parseValue(record.data54(), field.type)
                        55 -> parseValue(record.data55(), field.type)
                        56 -> parseValue(record.data56(), field.type)
                        57 -> parseValue(record.data57(), field.type)
                        58 -> parseValue(record.data58(), field.type)
                        59 -> parseValue(record.data59(), field.type)
                        60 -> parseValue(record.data60(), field.type)
                        61 -> parseValue(record.data61(), field.type)
                        62 -> parseValue(record.data62(), field.type)
                        63 -> parseValue(record.data63(), field.type)
                        64 -> parseValue(record.data64(), field.type)
                        65 -> parseValue(record.data65(), field.type)
                        66 -> parseValue(record.data66(), field.type)
                        67 -> parseValue(record.data67(), field.type)
                        68 -> parseValue(record.data68(), field.type)
                        69 -> parseValue(record.data69(), field.type)
                        70 -> parseValue(record.data70(), field.type)
                        71 -> parseValue(record.data71(), field.type)
                        72 -> parseValue(record.data72(), field.type)
                        73 -> parseValue(record.data73(), field.type)
                        74 -> parseValue(record.data74(), field.type)
                        75 -> parseValue(record.data75(), field.type)
                        76 -> parseValue(record.data76(), field.type)
                        77 -> parseValue(record.data77(), field.type)
                        78 -> parseValue(record.data78(), field.type)
                        79 -> parseValue(record.data79(), field.type)
                        80 -> parseValue(record.data80(), field.type)
                        81 -> parseValue(record.data81(), field.type)
                        82 -> parseValue(record.data82(), field.type)
                        83 -> parseValue(record.data83(), field.type)
                        84 -> parseValue(record.data84(), field.type)
                        85 -> parseValue(record.data85(), field.type)
                        86 -> parseValue(record.data86(), field.type)
                        87 -> parseValue(record.data87(), field.type)
                        88 -> parseValue(record.data88(), field.type)
                        89 -> parseValue(record.data89(), field.type)
                        90 -> parseValue(record.data90(), field.type)
                        91 -> parseValue(record.data91(), field.type)
                        92 -> parseValue(record.data92(), field.type)
                        93 -> parseValue(record.data93(), field.type)
                        94 -> parseValue(record.data94(), field.type)
                        95 -> parseValue(record.data95(), field.type)
                        96 -> parseValue(record.data96(), field.type)
                        97 -> parseValue(record.data97(), field.type)
                        98 -> parseValue(record.data98(), field.type)
                        99 -> parseValue(record.data99(), field.type)
                        100 -> parseValue(record.data100(), field.type)
                        else -> null
                    }

                    // Skipping nulls keeps the constructor's default value when a column is
                    // unparsable or the field type is unsupported, instead of writing null into
                    // it.
                    if (current != null) {
                        // Makes private fields writable through reflection.
                        field.isAccessible = true
                        field.set(bean, current)
                    }
                }

            }

            // An instance is returned even when no field was set, holding only constructor
            // defaults.
            return bean as T
        } catch (e: Exception) {
            // Any reflection or cast failure is logged at debug level, and the method falls
            // through to return null, so callers cannot tell it apart from an empty result.
            Logger.d("EntityConverterImpl", e.message ?: "convertToObjError", e)
        }
        return null
    }

    /**
     * The input must be a Map; any other value fails this cast before convertQuery's try block is
     * reached.
     */
    override fun convertValue(value: Any?): Any {
        return convertQuery(value as Map<String, String>)
    }


    // Translates query keys given as entity field names into their "dataN" column keys.
    fun convertQuery(value: Map<String, String>): Map<String, String> {
        try {
            // Any::class.java is java.lang.Object, which is assignable from every reference class
            // but not from primitive classes, so String and primitive targets skip the rewrite.
            if (Any::class.java.isAssignableFrom(type as Class<*>) && type != String::class.java) {
                // A fresh map is built, so keys that do not end up translated are not carried
                // over.
                val map = ConcurrentHashMap<String, String>()
                // Keeps only fields whose name is a query key; e.g. {"name":"a","foo":"b"} with
                // name annotated FieldIndex(index = 2) becomes {"data2":"a"}, and "foo" is
                // dropped.
                val fields = type.declaredFields.filter { field ->
                    value.containsKey(field.name)
                }
                fields.forEach { field ->
                    val annotation = field.getAnnotation(FieldIndex::class.java)
                    // A matching field without FieldIndex is dropped from the result as well.
                    if (annotation != null) {
                        // If two fields share an index, the one visited later overwrites the
                        // earlier one, and the order of declaredFields is not fixed.
                        map["data${annotation.index}"] = value[field.name].toString()
                    }
                }
                // If nothing matched, this returns an empty map rather than the original query.
                return map
            }
        } catch (e: Exception) {
            Logger.d("EntityConverterImpl", e.message ?: "convertQueryError", e)
        }
        // String targets, primitive targets and failures all return the caller's map unchanged.
        return value
    }
}
