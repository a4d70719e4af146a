/* Empty library: HomeActivity's static block loads libApkPatchLibrary; the patching itself is Java (com.cundong.utils.PatchUtils). */
