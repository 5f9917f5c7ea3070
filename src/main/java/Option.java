final class Option {
    String label = "";
    int value = 0;

    /**
     * Pairs a display label with its int value; the screen argument is not stored.
     */
    public Option(SlotMachineScreen parent_slotMachineScreen, String _label, int _value) {
        label = _label;
        value = _value;
    }
}
