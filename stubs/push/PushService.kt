// Stand-in for the push service, a server: it keeps this device's subscription and tags in memory.
package push

object PushService {
    var subscribed = false
    val tags = mutableMapOf<String, Boolean>()
}
