package cn.norrolor

/**
 * A private no-argument callback that does nothing when invoked.
 */
private object MainActivitySubmitWithdrawFirst : () -> Unit {
    override fun invoke() {}
}
