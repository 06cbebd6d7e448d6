package unnamed

// A stored rule as BoxConfigLoader applies it: a type code and its value.
data class RuleBean(val type: Int, val value: String)
