package utility;

/**
 * Only named as a field type in SceneTitle; nothing creates it.
 */
public class C_MyAppShow {
}
