package hexgrid.render

/**
 * Debug switches, all off unless a run sets the system property `debug.<name>` to true, e.g.
 * `-Ddebug.unlockAll=true`.
 */
object DebugSettings {
  private fun flag(name: String) = System.getProperty("debug.$name").toBoolean()

  /** Draws the layout debug lines of actors. */
  val isEnabled get() = flag("layout")
  /** Opens every pack, stage and level. */
  val unlockAll get() = flag("unlockAll")
  /** Leaves a level's state in progress unsaved on exit. */
  val skipSaves get() = flag("skipSaves")
  fun showSolutions() = flag("showSolutions")
  fun showLocalFiles() = flag("showLocalFiles")
  /** A restricted build: no shop, workshop, sign-in or exit. */
  fun isRestricted() = flag("restricted")
  fun allowLenientJson() = flag("lenientJson")
  fun isReportIssueEnabled() = flag("reportIssue")
}
