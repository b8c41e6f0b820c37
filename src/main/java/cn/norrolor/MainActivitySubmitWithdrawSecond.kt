package cn.norrolor

/**
 * A private no-argument callback that does nothing when invoked.
 */
private object MainActivitySubmitWithdrawSecond : () -> Unit {
    override fun invoke() {}
}
