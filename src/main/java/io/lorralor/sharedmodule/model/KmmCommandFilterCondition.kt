package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.datetime.Instant
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive

@Serializable
data class KmmCommandFilterCondition(
    private val operator: KmmCommandFilterOperator,
    private val valueType: KmmCommandFilterValueType,
    private val key: String,
    private val value: String
) {
    fun isSatisfied(nxLogData: JsonObject): Boolean {
        // A missing key is evaluated as the text "null"
        val currentValue = nxLogData[key]?.jsonPrimitive?.content.toString()

        return evaluateByType(currentValue)
    }

    private inline fun <reified T: Comparable<T>> evaluate(currentValue: String): Boolean {
        val convertedCurrentValue: T = convertValue<T>(currentValue)

        // RANGE is handled before value is converted, because value then holds two comma-separated
        // bounds rather than one parseable value.
        if(operator == KmmCommandFilterOperator.RANGE) {
            return isInRange<T>(convertedCurrentValue)
        }

        val convertedValue: T = convertValue<T>(value)
        return when(operator) {
            KmmCommandFilterOperator.EQUAL -> convertedValue == convertedCurrentValue
            KmmCommandFilterOperator.NOT_EQUAL -> convertedValue != convertedCurrentValue
            // The stored value sits on the left, so GREATER means current greater than stored. For
            // example, stored 5 and current 7 yields true.
            KmmCommandFilterOperator.GREATER -> convertedValue < convertedCurrentValue
            KmmCommandFilterOperator.GREATER_EQUAL -> convertedValue <= convertedCurrentValue
            KmmCommandFilterOperator.LESS -> convertedValue > convertedCurrentValue
            KmmCommandFilterOperator.LESS_EQUAL -> convertedValue >= convertedCurrentValue
            else -> false
        }
    }

    private inline fun <reified T: Comparable<T>> isInRange(convertedCurrentValue: T): Boolean {
        // For example, value "10,20" with current 15 yields true. Only the first two parts are
        // used.
        return value
            .split(",")
            .map { convertValue<T>(it) }
            .let {
                // 포함
                convertedCurrentValue >= it[0] && convertedCurrentValue <= it[1]
            }
    }

    private fun evaluateByType(currentValue: String): Boolean {
        return when(valueType) {
            KmmCommandFilterValueType.STRING -> evaluate<String>(currentValue)
            KmmCommandFilterValueType.INT64 -> evaluate<Long>(currentValue)
            KmmCommandFilterValueType.DOUBLE -> evaluate<Double>(currentValue)
            // Timestamps are compared as Instants built from epoch milliseconds, so their text
            // must be numeric.
            KmmCommandFilterValueType.TIMESTAMP -> evaluate<Instant>(currentValue)
        }
    }

    /**
     * @param currentValue : 변환을 시도할 값 (type : String)
     *
     * @return 성공 시 사용자가 reified 로 타입을 지정하게 되면, 지정한 타입으로 리턴한다.
     *         실패 시 사용자가 사용한 Exception 이 그대로 throw 된다. (toLong() or toDouble() 참고)
     *
     */

    private inline fun <reified T> convertValue(currentValue: String): T {
        return when {
            T::class == String::class -> currentValue
            T::class == Long::class -> parseLong(currentValue)
            T::class == Double::class -> currentValue.toDouble()

            // Timestamp 용으로 따로 둠
            T::class == Instant::class -> {
                val millis = parseLong(currentValue)
                Instant.fromEpochMilliseconds(millis)
            }
            else -> {
                throw IllegalArgumentException("Not supported type")
            }
        } as T
    }

    private fun parseLong(value: String): Long {
        // "1234.000" 형식일 때 문제를 막기위해 먼저 Double 로 변환한 후 Long 으로 형변환
        return if (value.contains(".")) value.toDouble().toLong() else value.toLong()
    }
}
