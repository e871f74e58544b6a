/*
 * Level reference taking path and id straight from its fields, needing no stage.
 */
package com.torvotra.senalux.game.state

data class WorkshopLevelReference(
  val _file: String,
  val _id: String,
  val _name: String,
  val _number: Int,
) : LevelReference(_number, _name, _file) {
  override val path = file
  override val id = _id
}
