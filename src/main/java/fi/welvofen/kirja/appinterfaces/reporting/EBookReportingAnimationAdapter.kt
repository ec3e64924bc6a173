/*
 * Threshold reporting adapter that is also told when an animation starts and ends.
 */
package fi.welvofen.kirja.appinterfaces.reporting

interface EBookReportingAnimationAdapter : EBookReportingThresholdAdapter {
    fun onAnimationStart()
    fun onAnimationEnd()
}
