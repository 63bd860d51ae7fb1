package com.callalin.platform.stat

import com.google.gson.reflect.TypeToken

// Gson type token for reading JSON data as a string-keyed map.
class MapTypeToken : TypeToken<Map<String, Any>>()
