/*
 * Shows a seek bar's value, offset by min, in a label and forwards that value to onChange.
 */
package cn.norrolor

import android.widget.SeekBar
import android.widget.TextView

class SeekRowChangeListener(
    private val min: Int,
    private val valueText: TextView,
    private val label: String,
    private val onChange: (Int) -> Unit,
) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Progress starts at zero, so min 10 and progress 5 give a value of 15.
        val value = min + progress
        valueText.text = "$label：$value"
        onChange(value)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) = Unit
    override fun onStopTrackingTouch(seekBar: SeekBar?) = Unit
}
