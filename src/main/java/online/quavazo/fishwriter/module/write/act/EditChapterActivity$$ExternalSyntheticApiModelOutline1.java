/*
 * Abstract class whose body is empty, so it declares no fields or methods.
 */
package online.quavazo.fishwriter.module.write.act;

public abstract class /* synthetic */ EditChapterActivity$$ExternalSyntheticApiModelOutline1 {
}
