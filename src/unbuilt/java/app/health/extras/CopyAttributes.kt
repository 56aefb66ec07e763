package app.health.extras

/**
 * An [Attributes] object that copies the data in the constructor.
 */
class CopyAttributes : Attributes {

    constructor() : this(EmptyAttributes)

    /**
     * Entries are copied, so adding to or removing from the source later does not change this
     * object.
     */
    constructor(initialExtras: Attributes) {
        this.map.putAll(initialExtras.map)
    }
}
