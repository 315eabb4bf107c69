/*
 * When invoked, writes into popWindow's bandwidth text the part before "-" of each
 * "value-position" entry whose position equals the given one.
 */
package com.valdeto.desktop.host_module.newtoolbar

class ToolbarScreenInitViewLambda constructor(
    private val dataList: List<String>,
    private val position: Int,
    private val popWindow: ToolbarScreenPopWindow
) : () -> Unit {
    override fun invoke() {
        dataList.forEach {
            val value = it.split("-")[0]
            val posi = it.split("-")[1].toInt()
            if (position == posi) {
                popWindow.binding.tvBandwidthValue.text = value
            }
        }
    }
}
