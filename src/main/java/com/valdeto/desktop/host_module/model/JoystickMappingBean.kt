/*
 * Holds one joystick's mapping record, where identity rests only on descriptor, so beans that
 * differ only in id, name, state or user index are equal.
 */
package com.valdeto.desktop.host_module.model

class JoystickMappingBean(
    var descriptor: String,
    var id: Int,
    var joystickName: String,
    var mappingState: Int,
    var userIndex: Int,
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // An exact class match is required, so an instance of a subclass never equals a base
        // instance.
        if (javaClass != other?.javaClass) return false

        other as JoystickMappingBean

        if (descriptor != other.descriptor) return false

        return true
    }

    /**
     * Follows equals by hashing descriptor alone, so descriptor must not change while the bean
     * sits in a hashed set or map.
     */
    override fun hashCode(): Int {
        return descriptor.hashCode()
    }

    override fun toString(): String {
        return "JoystickMappingBean(descriptor='$descriptor', id=$id, joystickName='$joystickName', mappingState=$mappingState, userIndex=$userIndex)"
    }

    companion object
}
