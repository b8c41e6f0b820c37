/*
 * Binds one option string to a change callback, so each call passes that option.
 */
package cn.norrolor

class PositionOptionSelect(private val onChange: (String) -> Unit, private val option: String) : () -> Unit {
    override fun invoke() {
        onChange(option)
    }
}
