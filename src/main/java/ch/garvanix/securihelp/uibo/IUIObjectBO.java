package ch.garvanix.securihelp.uibo;

/**
 * Empty marker type that lets BaseModelAdapter and SearchAdapter hold mixed UI models.
 */
public interface IUIObjectBO {

}
