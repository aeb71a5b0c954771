/*
 * Both checks play a sound for the text and return the player's result; reset does nothing.
 */
package unnamed;

public class ValidatorAdapter implements OrderFoodActionListener {
    @Override
    public boolean validate(String text) {
        return SoundPlayer.playSound(text);
    }

    @Override
    public boolean contains(String text) {
        return SoundPlayer.playTextSound(text);
    }

    @Override
    public void reset() {

    }
}
