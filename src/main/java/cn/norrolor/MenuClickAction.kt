/*
 * Wraps a click callback as a no-argument function that only runs it.
 */
package cn.norrolor

class MenuClickAction(private val click: () -> Unit) : () -> Unit {
    override fun invoke() {
        click()
    }
}
