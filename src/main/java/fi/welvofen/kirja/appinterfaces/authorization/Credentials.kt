/*
 * Exposes an account's type, name and secret as one Details value.
 */
package fi.welvofen.kirja.appinterfaces.authorization

interface Credentials {

    val details: Details

    data class Details(val accountType: Int, val name: String, val secret: String)
}
